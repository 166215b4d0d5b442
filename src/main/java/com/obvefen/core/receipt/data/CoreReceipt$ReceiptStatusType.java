/*
 * Declares three receipt status constants: VALID, PENDING and INVALID.
 */
package com.obvefen.core.receipt.data;

public enum CoreReceipt$ReceiptStatusType {
    VALID,
    PENDING,
    INVALID
}
