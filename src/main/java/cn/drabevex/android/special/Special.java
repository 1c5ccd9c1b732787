/*
 * Holds one own ad sent by the backend: the text, images and colour it is drawn with, and the
 * type, action, args, appid and ghid used when it is clicked. It has getters only and no setters.
 * Being Serializable lets it be passed as an Intent or Bundle extra.
 */
package cn.drabevex.android.special;

import java.io.Serializable;
import java.util.List;

/**
 * A special (own) ad as the backend sends it; type/action/args/appid/ghid are handed to
 * EasyTypeAction when it is clicked.
 */
public class Special implements Serializable {
    private String specialName;
    private String description;
    /**
     * Several images, unlike banner and logo, which are one string each.
     */
    private List<String> img;
    private String banner;
    private String logo;
    private String title;
    private String btnText;
    private String bgColor;
    private String type;
    private String action;
    private String args;
    private String appid;
    private String ghid;

    public String getSpecialName() {
        return specialName;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImg() {
        return img;
    }

    public String getBanner() {
        return banner;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getBtnText() {
        return btnText;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getArgs() {
        return args;
    }

    public String getAppid() {
        return appid;
    }

    public String getGhid() {
        return ghid;
    }
}
