// Stands in for leochuan's ScaleLayoutManager: the carousel shrinks items towards minScale as they leave the
// centre.
package com.leochuan;

import android.content.Context;
import android.view.View;

/**
 * Only itemSpace and minScale can be set here; the library's Builder also sets orientation and
 * more.
 */
public class ScaleLayoutManager extends ViewPagerLayoutManager {
    private final float minScale;

    private ScaleLayoutManager(Builder builder) {
        super(builder.itemSpace);
        minScale = builder.minScale;
    }

    @Override
    protected void setItemViewProperty(View itemView, float distance) {
        float scale = 1 - (1 - minScale) * Math.min(1f, Math.abs(distance) / interval);
        itemView.setScaleX(scale);
        itemView.setScaleY(scale);
    }

    public static class Builder {
        private final int itemSpace;
        private float minScale = 0.8f;

        public Builder(Context context, int itemSpace) {
            this.itemSpace = itemSpace;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(this);
        }
    }
}
