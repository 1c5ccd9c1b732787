package cn.drabevex.easyandroid.eventbus.bean;

import java.util.List;

/**
 * A reply or result carrying a list and the raw reply it came from: code 0 means success.
 */
public class EasyListEvent<T> extends EasyBaseEvent {
    public List<T> data;
    public String json;

    public EasyListEvent(int code, String message, List<T> data, String json) {
        super(code, message);
        this.data = data;
        this.json = json;
    }
}
