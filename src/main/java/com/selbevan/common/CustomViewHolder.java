package com.selbevan.common;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row held by its data binding; the adapters cast binding to the row's binding class.
 */
public class CustomViewHolder extends RecyclerView.ViewHolder {

    public final ViewDataBinding binding;

    public CustomViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }
}
