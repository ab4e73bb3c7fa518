package app;

/**
 * Mutable record holding a kind byte, a payload, a timestamp that starts at zero, and a slot
 * position.
 */
public final class StateSlot
{

    byte kind;
    Object payload;
    long timestamp;
    int slotX;
    int slotY;

    public StateSlot() {
        this.timestamp = 0L;
    }
}
