package jp.co.calvirex;

// attaches the ad banner to the host canvas, or marks it as stopped
final class AttachAdTask implements Runnable {
    final AdDelayRunnable host;

    AttachAdTask(AdDelayRunnable ch) {
        host = ch;
    }

    @Override
    public final void run() {
        if (host.canvas.adManager != null) {
            host.canvas.adManager.attach(host.canvas);
        } else {
            host.canvas.isPressed = false;
        }
    }
}
