package com.norvarel.qukan.model;

/**
 * Whether the home treasure box can be opened now, and otherwise when (next, epoch seconds).
 */
public class TreasureboxConfigModel {
    private TreasureBox treasureBox;

    public TreasureBox getTreasureBox() {
        return treasureBox;
    }

    public static class TreasureBox {
        private boolean isActive;
        private long next;

        public boolean isIsActive() {
            return isActive;
        }

        public long getNext() {
            return next;
        }
    }
}
