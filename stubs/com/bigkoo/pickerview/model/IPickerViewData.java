// Stand-in for Android-PickerView's item interface (com.bigkoo.pickerview, not served).
package com.bigkoo.pickerview.model;

/** An item a picker wheel can show: the text for its row. */
public interface IPickerViewData {
    String getPickerViewText();
}
