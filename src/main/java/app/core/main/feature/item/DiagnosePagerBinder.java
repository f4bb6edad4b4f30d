package app.core.main.feature.item;

import java.util.List;

import app.core.main.model.menu.MenuItemBase;

import lib.core.app.data.menu.model.VirtualDiagSoft;

/**
 * One entry of the home menus: a function of the program (its title and icon resources; a tap
 * goes by the title, or by the fallback id when the title is 0), or an entry of the "more" grid
 * the cloud sends (its name, the software code it opens (cyCode), the address of its picture and
 * what a tap opens: target, link, extra).
 */
public class DiagnosePagerBinder extends MenuItemBase {

    public String name;
    public String cyCode;
    public String imageUrl;
    public int nameResId;
    public int textResId;
    public int iconResId;
    public int moreIconResId;
    public int fallbackId;
    public int tipResId;
    /** 1: the icon is the picture at imageUrl. */
    public int iconSource;
    public boolean moreItem;
    public boolean isNew;
    public boolean showTip;
    public boolean checked;
    public String target;
    public String link;
    public String extra;
    /** A heavy-duty reset function (cloud entry): the function id handed to the diagnosis, its prompt. */
    public String funId;
    public String functionPrompt;
    public List<VirtualDiagSoft> virtualDiagSofts;

    public DiagnosePagerBinder() {
    }

    /** A function of the program: its title and its icon. */
    /**
     * A heavy-duty reset function the cloud configured: its function id, the picture (address,
     * title, link, name; iconSource 1 shows the picture), the vehicle softwares it runs on and the
     * prompt shown before them.
     */
    public DiagnosePagerBinder(String funId, String imageUrl, String name, String link, int iconSource,
                               String cyCode, List<VirtualDiagSoft> virtualDiagSofts, String functionPrompt) {
        this.funId = funId;
        this.imageUrl = imageUrl;
        this.name = name;
        this.link = link;
        this.iconSource = iconSource;
        this.cyCode = cyCode;
        this.virtualDiagSofts = virtualDiagSofts;
        this.functionPrompt = functionPrompt;
    }

    public List<VirtualDiagSoft> getVirtualDiagSofts() {
        return virtualDiagSofts;
    }

    public DiagnosePagerBinder(int titleResId, int iconResId) {
        this.nameResId = titleResId;
        this.textResId = titleResId;
        this.iconResId = iconResId;
    }

    /**
     * A tile taken off the home screen: its title (resource, or text), link, tag, picture address
     * and icon.
     */
    public DiagnosePagerBinder(int titleResId, String title, String link, String tag, String iconUrl, int iconResId,
                               boolean isNew) {
        this(titleResId, iconResId, isNew);
        this.name = title;
        this.link = link;
        this.target = tag;
        this.imageUrl = iconUrl;
    }

    /** A function of the program, marked new (the "new" sign on its tile) when isNew. */
    public DiagnosePagerBinder(int titleResId, int iconResId, boolean isNew) {
        this(titleResId, iconResId);
        this.isNew = isNew;
    }

    public String getName() {
        return name;
    }

    /** The name the tile and its dialogs show. */
    public String getDisplayName() {
        return name;
    }

    public String getFunId() {
        return funId;
    }

    public String getFunctionPrompt() {
        return functionPrompt;
    }

    /** The title resource of the menu the entry stands for. */
    public int getMenuNameId() {
        return nameResId;
    }

    public String getCyCode() {
        return cyCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNameResId() {
        return nameResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getMoreIconResId() {
        return moreIconResId;
    }

    public int getFallbackId() {
        return fallbackId;
    }

    public int getTipResId() {
        return tipResId;
    }

    public int getIconSource() {
        return iconSource;
    }

    public boolean isMoreItem() {
        return moreItem;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isShowTip() {
        return showTip;
    }

    public void setTipVisible(boolean visible) {
        showTip = visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getTarget() {
        return target;
    }

    public String getLink() {
        return link;
    }

    public String getExtra() {
        return extra;
    }

    /** The id the entry is opened and counted by: its title's resource id (0 for a cloud entry). */
    public int getId() {
        return nameResId;
    }

    public int getTitleResId() {
        return textResId;
    }

    @Override
    public String getTitle() {
        return name;
    }

    /** The tile's tag: the target it opens. */
    @Override
    public String getTag() {
        return target;
    }

    @Override
    public String getIconUrl() {
        return imageUrl;
    }
}
