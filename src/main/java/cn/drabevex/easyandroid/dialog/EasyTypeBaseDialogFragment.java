package cn.drabevex.easyandroid.dialog;

import androidx.fragment.app.DialogFragment;

import cn.drabevex.easyandroid.EasyTypeAction;

/**
 * What the typed dialogs share: the action (see {@link EasyTypeAction}) that a tap on their
 * positive button or image starts, set fluently. Each setter returns the subclass T, so a chain
 * goes on with the subclass's own setters.
 */
abstract class EasyTypeBaseDialogFragment<T extends EasyTypeBaseDialogFragment<T>> extends DialogFragment {
    protected String title;
    protected String img;
    private String type;
    private String action;
    private String args;
    private String appid;
    private String ghid;

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast holds as long as each subclass names itself as T, e.g. class X extends
        // EasyTypeBaseDialogFragment<X>.
        return (T) this;
    }

    public T title(String title) {
        this.title = title;
        return self();
    }

    public T img(String img) {
        this.img = img;
        return self();
    }

    public T type(String type) {
        this.type = type;
        return self();
    }

    public T action(String action) {
        this.action = action;
        return self();
    }

    public T args(String args) {
        this.args = args;
        return self();
    }

    public T appid(String appid) {
        this.appid = appid;
        return self();
    }

    public T ghid(String ghid) {
        this.ghid = ghid;
        return self();
    }

    public T cancelable(boolean cancelable) {
        // Unlike the fields here, cancelable is held by DialogFragment itself.
        setCancelable(cancelable);
        return self();
    }

    protected void startAction() {
        // requireActivity throws when the fragment is not attached, so call this only while it is.
        EasyTypeAction.startAction(requireActivity(), title, type, action, args, appid, ghid);
    }
}
