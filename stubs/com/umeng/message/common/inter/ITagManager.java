// Stand-in for the Umeng push SDK (not served by any registry): the tag result type.
package com.umeng.message.common.inter;

public interface ITagManager {
    class Result {
        public String status;
    }
}
