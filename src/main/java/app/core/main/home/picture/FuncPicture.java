/*
 * Plain Serializable bean for one function picture entry; FuncPictureResult carries a list of
 * them. Every field has a getter and setter that do no checks, so any field may be null.
 */
package app.core.main.home.picture;

import java.io.Serializable;

/** A picture the cloud shows for a software function, with its title and link. */
public class FuncPicture implements Serializable {
    /**
     * funcName and funcDesc name and describe the function the picture belongs to.
     */
    private String funcName;
    private String funcDesc;
    /**
     * picTitle is the picture's caption, picUrl its image address and linkUrl the link shown with
     * it.
     */
    private String picTitle;
    private String picUrl;
    private String linkUrl;

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncDesc() {
        return funcDesc;
    }

    public void setFuncDesc(String funcDesc) {
        this.funcDesc = funcDesc;
    }

    public String getPicTitle() {
        return picTitle;
    }

    public void setPicTitle(String picTitle) {
        this.picTitle = picTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
