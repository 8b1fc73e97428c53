/*
 * Declares an empty class with no fields or methods.
 */
package com.altavio.photostudiohelper.erp.ui.customer.popu;

public class MemberEntity {
}
