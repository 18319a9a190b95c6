package androidx.databinding;

/**
 * The binding component of the app's data-binding classes. No binding adapter of the app is an
 * instance method, so it has no getters.
 */
public interface DataBindingComponent {
}
