/*
 * ZoomableLayout invokes this no-argument callback when a tap lands outside its child.
 */
package com.dalterio.app.view.interfaces;

public interface OnZoomClickListener {
    void onClick();
}
