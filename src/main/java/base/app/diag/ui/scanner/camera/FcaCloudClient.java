package base.app.diag.ui.scanner.camera;

import android.graphics.Rect;

/**
 * The scanner camera's geometry as the viewfinder draws it: the framing rectangle on screen and
 * the preview frame it maps to.
 */
public class FcaCloudClient {

    public final Rect framingRect;
    public final Rect previewFrame;
    public final boolean frameEdges;

    public FcaCloudClient(Rect framingRect, Rect previewFrame, boolean frameEdges) {
        this.framingRect = framingRect;
        this.previewFrame = previewFrame;
        this.frameEdges = frameEdges;
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    public Rect getPreviewFrame() {
        return previewFrame;
    }

    /**
     * True when the viewfinder's mask follows the frame's own edges.
     */
    public boolean useFrameEdges() {
        return frameEdges;
    }
}
