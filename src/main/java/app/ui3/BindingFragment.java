package app.ui3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import d.BaseViewHolder;

import app.connectivity.NetworkAwareActivity;

/**
 * Базовый фрагмент, разметка которого создаётся через объект привязки.
 */
public abstract class BindingFragment<T extends BaseViewHolder> extends NetworkAwareActivity {

    public T binding;


    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // The binding is stored before initViews runs, so subclasses can use the binding field
        // there. The cast is unchecked, so a wrong createBinding type shows up later.
        binding = (T) createBinding(inflater, container);
        initViews(binding.root);
        // The binding's root is both passed to initViews and returned as the fragment's view.
        view = binding.root;

        return view;
    }

    public abstract BaseViewHolder createBinding(LayoutInflater inflater, ViewGroup container);

    /**
     * Init views of the fragment.
     * Called right after the binding is created.
     */
    public abstract void initViews(View view);

}
