/*
 * Forwards each candidate point that the ZXing decoder reports to the viewfinder view given at
 * construction.
 */
package com.tutk.zxing;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {
    /**
     * Set once and never replaced; a null view fails only when the first point arrives.
     */
    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
        this.viewfinderView = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint dot) {
        this.viewfinderView.addPossibleResultPoint(dot);
    }
}
