/** Stand-in for LitePal's model base class (org.litepal.crud): saves and deletes the model's own row. */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Row id; 0 until the object is inserted or loaded. LitePal reads and sets it. */
    private long baseObjId;

    /** Inserts a new object, or updates the row it was loaded from or saved to; throws on failure. */
    public void saveThrows() {
        LitePal.saveRow(this);
    }

    /** Deletes this object's row and returns the number of rows deleted. */
    public int delete() {
        return LitePal.deleteRow(this);
    }
}
