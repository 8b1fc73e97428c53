package com.altavio.sharehelper.widget;

/**
 * Implemented by the adapter of a draggable grid to reorder its data and hide or show the dragged
 * item.
 */
public interface DragGridViewAdapterImpl {
    /**
     * 拖拽动画时候，两条数据交换位置
     * @param dragPosition    拖动的控件数据位置
     * @param dropPosition    放下位置数据位置
     */
    void swapView(int dragPosition, int dropPosition);

    /**
     * 拖动后放下更新数据时候，更新放下位置的数据
     * @param item   要更新的item的位置
     */
    void hideView(int item);

    /**
     * 拖动放下执行完动画后，执行该方法，显示被隐藏控件
     */
    void showHideView();
}
