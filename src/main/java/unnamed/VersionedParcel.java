/*
 * A field-tagged parcel. Each read asks isFieldSet for its field id and returns the given default
 * when the field is absent, and each write marks its field with setOutputField before writing. The
 * concrete reads and writes cast this to ParcelFieldWriter and use its parcel, so they require
 * that subclass.
 */
package unnamed;

import android.os.Parcelable;

public abstract class VersionedParcel {

    public abstract void setOutputField(int fieldId);

    public abstract boolean isFieldSet(int fieldId);

    public abstract void flush();

    public <T extends Parcelable> T readParcelable(T defaultValue, int fieldId) {
        if (!isFieldSet(fieldId)) {
            return defaultValue;
        }
        return ((ParcelFieldWriter) this).parcel.readParcelable(ParcelFieldWriter.class.getClassLoader());
    }

    public int readInt(int defaultValue, int fieldId) {
        if (!isFieldSet(fieldId)) {
            return defaultValue;
        }
        return ((ParcelFieldWriter) this).parcel.readInt();
    }

    public void writeInt(int value, int fieldId) {
        setOutputField(fieldId);
        ((ParcelFieldWriter) this).parcel.writeInt(value);
    }

    /**
     * Looks up, without initializing it, the class named package.SimpleNameParcelizer through p's
     * class loader; for example, a.b.Foo maps to a.b.FooParcelizer.
     */
    public static Class getParcelizerClass(Class<? extends VersionedParcelable> p) throws ClassNotFoundException {
        return Class.forName(String.format("%s.%sParcelizer", p.getPackage().getName(), p.getSimpleName()), false, p.getClassLoader());
    }
}
