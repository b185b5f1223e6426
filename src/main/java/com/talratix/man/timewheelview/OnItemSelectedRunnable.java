/*
 * Reports a selection to the wheel's onItemSelectedListener only when the selected position is
 * non-negative and differs from the last one reported. Because oldIndex starts at -1, the first
 * valid position always fires.
 */
package com.talratix.man.timewheelview;

final class OnItemSelectedRunnable implements Runnable {

    public int oldIndex = -1;
    final WheelView wheelView;

    OnItemSelectedRunnable(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    public final void run() {
        if(this.wheelView.getSelectedPosition() >= 0 && this.wheelView.getSelectedPosition() != this.oldIndex) {
            this.oldIndex = this.wheelView.getSelectedPosition();
            this.wheelView.onItemSelectedListener.onItemSelected(this.wheelView.getSelectedPosition(), wheelView.getSelectedItem());
        }
    }
}
