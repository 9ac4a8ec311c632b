package unnamed;

import android.os.Parcel;
import android.util.SparseIntArray;

/**
 * Each field is written as [size int][id int][data], where size covers all three parts, so a
 * reader skips a field by adding size. E.g. one int of data gives size 4 + 4 + 4 = 12.
 */
public class ParcelFieldWriter extends VersionedParcel {
    public final Parcel parcel;
    public final int start;
    public final int end;
    public int currentId;
    public int position;

    public final String tag;

    public final SparseIntArray positions;

    public ParcelFieldWriter(final Parcel parcel, final int start, final int end, final String tag) {
        positions = new SparseIntArray();
        // -1 means no field is open, so the first flush() writes nothing.
        currentId = -1;
        position = 0;

        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.position = start;
        this.tag = tag;
    }

    @Override
    public boolean isFieldSet(final int fieldId) {
        int fieldPosition = -1;
        // Start iterating at the read position of the parcel, searching for a field matching the given id.
        // If it's found, break out to save off the current parcel position (representing the field data) and
        // and set it so we can actually read that field value later.
        while (position < end) {
            // The search runs only forward from position, which has already moved past the found
            // field. Fields must therefore be asked for in the order they were written.
            parcel.setDataPosition(position);
            final int size = parcel.readInt();
            final int id = parcel.readInt();
            position += size;
            if (id == fieldId) {
                fieldPosition = parcel.dataPosition();
                break;
            }
        }
        if (fieldPosition == -1) {
            return false;
        }
        // Now set the parcel up so we can start reading the actual value of that field.
        parcel.setDataPosition(fieldPosition);
        return true;
    }

    @Override
    public void setOutputField(final int fieldId) {
        // The previous field's size is patched before the next field's header is written.
        flush();
        currentId = fieldId;
        // Save off the current write position (which is where the data size value will go once flushed)
        positions.put(fieldId, parcel.dataPosition());
        // Write an "empty size" value (we'll fill it in after we've written the data we want) and then write the id
        // of the current field.
        parcel.writeInt(0);
        parcel.writeInt(fieldId);
    }

    @Override
    public void flush() {
        if (currentId >= 0) {
            final int position = positions.get(currentId);
            final int index = parcel.dataPosition();
            // Move back to where we left off, write the difference between that position and here, and then go
            // back to where we left of.
            parcel.setDataPosition(position);
            // Size is measured from the size slot to the current end, including both header ints.
            parcel.writeInt(index - position);
            parcel.setDataPosition(index);
        }
    }
}
