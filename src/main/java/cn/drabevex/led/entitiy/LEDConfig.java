package cn.drabevex.led.entitiy;

import android.content.Context;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import cn.drabevex.easyandroid.util.encryption.MD5Utils;

/**
 * One LED display setting: a saved row in the database and, as JSON, the current setting in
 * preferences. Colours are colour resource names, fontType an asset name or "normal".
 */
@Entity(tableName = "led_config")
public class LEDConfig {
    /**
     * 0 makes Room insert a new row with a fresh id.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    private String md5_key;
    private String text;
    private String fontType;
    // 1 = left, 0 = stop, 2 = right
    private int direction;
    // 1 = slow, 2 = middle, 3 = fast
    private int speed;
    private int textSize;
    private String color;
    private String background;

    public LEDConfig() {
    }

    /**
     * Defaults that each match an option of the settings screen. The text stays empty, so the
     * screen shows its hint.
     */
    @Ignore
    public LEDConfig(Context context) {
        text = "";
        fontType = "normal";
        // Moving left at middle speed, per the codes on the fields.
        direction = 1;
        speed = 2;
        textSize = 48;
        color = "btn_small_white";
        background = "btn_small_black";
    }

    /**
     * MD5 over what the display shows, so equal settings give equal keys.
     */
    public String getMd5String() {
        // The "|" separators keep fields apart. Without them, text "ab" with font "c" and text "a"
        // with font "bc" would hash the same. The id and md5_key are left out, so a saved copy and
        // an unsaved one match.
        return MD5Utils.md5(text + "|" + fontType + "|" + direction + "|" + speed + "|" + textSize + "|" + color + "|" + background);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMd5_key() {
        return md5_key;
    }

    public void setMd5_key(String md5_key) {
        this.md5_key = md5_key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }
}
