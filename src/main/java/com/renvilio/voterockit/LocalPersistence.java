/*
 * Saves one object to a private app file with Java serialization and reads it back. The two static
 * methods share nothing but the file name the caller passes, and neither throws: errors are
 * printed or, for a missing file, ignored.
 */
package com.renvilio.voterockit;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalPersistence {
    public static void writeObjectToFile(Context context, Object object, String fileName) {
        ObjectOutputStream objectOut = null;
        try {
            // MODE_PRIVATE replaces any earlier contents of the file, so each call keeps only the
            // latest object.
            FileOutputStream fileOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectOut = new ObjectOutputStream(fileOut);
            objectOut.writeObject(object);
            fileOut.getFD().sync();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOut != null) {
                try {
                    // Closing the object stream also closes fileOut beneath it.
                    objectOut.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Object readObjectFromFile(Context context, String fileName) {
        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;
        Object object = null;
        try {
            fileIn = context.getApplicationContext().openFileInput(fileName);
            objectIn = new ObjectInputStream(fileIn);
            // Any failure leaves object null, so a missing file, unreadable data and an unknown
            // class all return null.
            object = objectIn.readObject();
        } catch (FileNotFoundException e) {
            // nothing stored yet
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                }
            } else if (fileIn != null) {
                // Reached when the ObjectInputStream constructor failed, e.g. on an empty or
                // corrupt header, so fileIn has to be closed directly.
                try {
                    fileIn.close();
                } catch (IOException e) {
                }
            }
        }
        return object;
    }
}
