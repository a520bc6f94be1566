/*
 * A plain holder with no checks; the text and the value are kept apart, so the shown label can
 * change without changing the value the code acts on.
 */
package com.dortatra.entity;

/**
 * One choice in a select list (PopMenuView / SelectItemAdapter): the text shown, the value it
 * stands for, and whether it is currently ticked.
 */
public class SelectItem {
    private String selectText;
    private String selectValue;
    /**
     * Defaults to false, so a new item starts unticked until setSelected is called.
     */
    private boolean selected;

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return String.format("selectText=%s, selectValue=%s, selected=%b", selectText, selectValue, selected);
    }
}
