package jp.co.calvirex;

// draws the current layers on the host canvas, or marks it as stopped
final class RedrawTask implements Runnable {
    final CameraHost host;

    RedrawTask(CameraHost ch) {
        host = ch;
    }

    @Override
    public final void run() {
        if (host.canvas.currentLayers != null) {
            host.canvas.currentLayers.draw(host.canvas);
        } else {
            host.canvas.running = false;
        }
    }
}
