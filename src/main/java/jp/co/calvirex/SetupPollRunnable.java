/*
 * Polls about every 100 ms on its own thread, posting a SetupPollTask to the setup screen's
 * handler until that activity is finishing.
 */
package jp.co.calvirex;

final class SetupPollRunnable implements Runnable {
    final firstSetup setup;

    SetupPollRunnable(firstSetup fs) {
        setup = fs;
    }

    @Override
    public final void run() {
        // With a do-while, at least one task is posted even if the activity is already finishing.
        do {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            setup.handler.post(new SetupPollTask(this));
        } while (!setup.isFinishing());
    }
}
