/*
 * Supplies a type and a name for each TaskItemsAdapter row.
 */
package com.altavio.photostudiohelper.work.task.entity;

public interface TaskItemInterface {
    String getItemType();

    String getItemName();
}
