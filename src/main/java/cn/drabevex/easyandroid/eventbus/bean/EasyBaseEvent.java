package cn.drabevex.easyandroid.eventbus.bean;

/**
 * A reply or result without data: code 0 means success.
 */
public class EasyBaseEvent {
    /**
     * Non-zero means failure. Replies without a code field give -1.
     */
    public int code;
    public String message;

    public EasyBaseEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
