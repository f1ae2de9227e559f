// Stand-in for the loopview wheel's selection listener (com.weigan.loopview), which no registry serves.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
