package com.mivorio.dev626560.app807641;

/**
 * Told which grid position was tapped.
 */
public interface ItemClickListener {

    void onItemClick(int position);
}
