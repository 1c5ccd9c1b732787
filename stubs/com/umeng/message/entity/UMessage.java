// Stand-in for the Umeng push SDK (not served by any registry): a pushed message.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
