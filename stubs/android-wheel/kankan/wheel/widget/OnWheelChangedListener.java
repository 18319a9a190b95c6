// Stand-in for the android-wheel library (not served by a registry): told when a wheel's choice changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
