package cn.drabevex.easyandroid.eventbus.bean;

import java.util.List;

/**
 * A reply or result carrying a list: code 0 means success.
 */
public class EasyListEvent<T> extends EasyBaseEvent {
    /**
     * Never null from EasyHttpPost: it is empty when the reply's data is missing or not an array.
     */
    public List<T> data;

    /**
     * json, the raw reply, is not kept: callers pass null and nothing reads it.
     */
    public EasyListEvent(int code, String message, List<T> data, String json) {
        super(code, message);
        this.data = data;
    }
}
