package cn.drabevex.easyandroid;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment: arguments set fluently with {@link #put}, the host in {@link #activity}, the
 * root in {@link #view}, and {@link #onInitData()} after the subclass onViewCreated.
 */
public class EasyFragment extends Fragment {
    protected EasyActivity activity;
    protected View view;
    protected boolean hasInit;

    /**
     * Works before the fragment is attached, so subclasses call it from their constructors.
     */
    public EasyFragment put(String key, String value) {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putString(key, value);
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // activity stays null when the host is not an EasyActivity.
        if (context instanceof EasyActivity) {
            activity = (EasyActivity) context;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclass overrides call super first, so view is set before their own code runs.
        this.view = view;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after the whole onViewCreated chain, once for each created view.
        if (view != null) {
            onInitData();
            // hasInit turns true only after the first onInitData has returned.
            hasInit = true;
        }
    }

    public void onInitData() {
    }
}
