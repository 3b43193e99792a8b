// Replacement for the lockscreenusingservice library, which no registry serves: the 3x3 pattern
// view, handed on to me.zhanghai.android.patternlock.PatternView.
package com.rotary.dubu.lockscreenusingservice.service;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import me.zhanghai.android.patternlock.PatternView;

/**
 * A PatternView whose listener also gets the drawn pattern as a string: the cells' numbers, 1 to 9
 * row by row, in the order they were drawn.
 */
public class MaterialLockView extends PatternView {

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern, String SimplePattern);
    }

    public MaterialLockView(Context context) {
        super(context);
    }

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(final OnPatternListener listener) {
        super.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                StringBuilder simplePattern = new StringBuilder();
                for (Cell cell : pattern) {
                    simplePattern.append(cell.getRow() * getPatternColumnCount() + cell.getColumn() + 1);
                }
                listener.onPatternDetected(pattern, simplePattern.toString());
            }
        });
    }
}
