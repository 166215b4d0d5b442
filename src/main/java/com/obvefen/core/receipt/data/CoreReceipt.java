/*
 * Presents a validation as a Receipt, adding receipt date, store name, result lines, and the
 * invalid code and reason. The code and reason are exposed only when the status maps to INVALID.
 * Instances are built from a request builder or by wrapping an existing CoreImageValidation, and
 * the wrapper shares that instance's lists rather than copying them.
 */
package com.obvefen.core.receipt.data;

import android.util.Log;

import com.obvefen.api.receipt.data.ImageValidation;
import com.obvefen.api.receipt.data.Receipt;
import com.obvefen.api.receipt.data.ReceiptResult;
import com.obvefen.core.receipt.data.requests.ImageValidationRequest$Builder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CoreReceipt extends CoreImageValidation implements Receipt {

    /**
     * Any exception or error from the copy constructor is logged and turned into a null return, so
     * callers must check for null.
     */
    public static CoreReceipt upCast(CoreImageValidation src) {
        try {
            return new CoreReceipt(src);
        }
        catch (java.lang.Exception e) {
            Log.d("TAG", "Exception: " + e);
        }
        catch (Throwable t) {
            Log.d("TAG", "Throwable: " + t);
        }
        return null;
    }

    public CoreReceipt(final CoreImageValidation src) {
        super(src);
    }


    public CoreReceipt(final ImageValidationRequest$Builder builder) {
        super(builder);
    }

    @Override
    public String getCreatedTime() {
        return created_at;
    }

    @Override
    public String getUpdatedTime() {
        return updated_at;
    }

    @Override
    public String getReceiptDate() {
        return receipt_date;
    }

    @Override
    public String getStoreName() {
        return store_name;
    }

    @Override
    public String getInvalidCode() {
        // For example, status "rejected" returns invalid_code, while "pending" or a null status
        // returns null.
        return (convertStringToReceiptStatusType(status) == ImageValidation.ReceiptStatus.INVALID) ? invalid_code : null;
    }

    @Override
    public List<ReceiptResult> getResults() {
        // Hands out a copy so callers can modify the list without touching results; a null list
        // yields an empty one.
        return (results != null) ? new ArrayList<ReceiptResult>(results) : new ArrayList<ReceiptResult>();
    }

    @Override
    public String getInvalidReason() {
        return (convertStringToReceiptStatusType(status) == ImageValidation.ReceiptStatus.INVALID) ? invalid_reason : null;
    }

    /**
     * Copies each field declared directly on src's runtime class into the same-named field of
     * dst's runtime class. Inherited fields are skipped, and a name missing on dst raises
     * NoSuchFieldException after earlier fields were already set. Each field name is printed to
     * standard output.
     */
    public static <T1, T2> void copy(final T1 src, T2 dst) throws IllegalAccessException, NoSuchFieldException {
        Class srcCls = src.getClass();
        Class dstCls = dst.getClass();

        for (Field srcF : srcCls.getDeclaredFields()) {
            final Field dstF = dstCls.getDeclaredField(srcF.getName());
            System.out.println(srcF.getName());

            dstF.set(dst, srcF.get(src));
        }
    }
}
