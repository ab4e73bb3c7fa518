/*
 * Gives screens empty show, hide, drag, press and release handlers, and markDirty, which sets the
 * dirty flag inherited from Screen.
 */
package app.graphics;

/**
 * Screen with empty visibility and touch handlers.
 */
public abstract class BasicScreen extends Screen {
    public final void markDirty() {
        if (!this.dirty) {
            this.dirty = true;
        }
    }

    @Override
    protected void onShow() {
    }

    @Override
    public void onDrag(int x, int y) {
    }

    @Override
    protected void onHide() {
    }

    @Override
    public void onPress(int x, int y) {
    }

    @Override
    public void onRelease(int x, int y) {
    }
}
