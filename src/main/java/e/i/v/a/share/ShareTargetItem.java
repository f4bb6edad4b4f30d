/*
 * Holds one entry in a list of share targets, with a type plus either a ResolveInfo or a label and
 * drawable id. One constructor fills the type and ResolveInfo. The other fills the type, label and
 * drawable id. Fields not set keep their defaults: null or 0.
 */
package e.i.v.a.share;

import android.content.pm.ResolveInfo;

import app.diag.client.cloud.base.BaseModel;

public class ShareTargetItem extends BaseModel {
    private int drawableId;
    private String lab;
    private ResolveInfo resolveInfo;
    private int type;

    public ShareTargetItem() {
    }

    /**
     * For targets found by resolving intents; label and drawable stay unset.
     */
    public ShareTargetItem(int shareType, ResolveInfo resolveInfo) {
        this.type = shareType;
        this.resolveInfo = resolveInfo;
    }

    /**
     * For fixed targets with their own label and icon; resolveInfo stays null.
     */
    public ShareTargetItem(int shareType, String lab, int drawableId) {
        this.type = shareType;
        this.lab = lab;
        this.drawableId = drawableId;
    }

    public void setLab(String lab) {
        this.lab = lab;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return this.drawableId;
    }

    public String getLab() {
        return this.lab;
    }

    public ResolveInfo getResolveInfo() {
        return this.resolveInfo;
    }

    public void setType(int shareType) {
        this.type = shareType;
    }

    public int getType() {
        return this.type;
    }
}
