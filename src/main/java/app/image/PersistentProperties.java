/*
 * Keeps one process-wide Properties instance backed by a file and rewrites that whole file after
 * every put or setProperty. getInstance creates the file if needed and loads it on first use;
 * later calls return the same instance whatever path they pass. write stores a Serializable object
 * as Base64 text of its Java serialization, and read reverses that for the same key.
 */
package app.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import cn.qz.furry.syvinex.app.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

public class PersistentProperties extends Properties {
    private static final long serialVersionUID = 1;
    public static PersistentProperties instance;
    public String propertyPath;

    public PersistentProperties(String propertyPath) {
        this.propertyPath = propertyPath;
    }

    @SuppressLint({"SdCardPath"})
    public static PersistentProperties getInstance(Context context) {
        return getInstance(ImageHelper.getStoragePath(context) + "/com_example_t2rcmecy");
    }

    /**
     * Overloads rather than overrides Properties.put, and returns the new value instead of the
     * previous one. A failed save is only logged.
     */
    public Object put(String key, String value) {
        super.put(key, value);
        try (FileOutputStream out = new FileOutputStream(this.propertyPath)) {
            // The second argument is only the header comment written to the file, not an encoding.
            store(out, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return value;
    }

    public Object read(String key) throws IOException, ClassNotFoundException, NullPointerException {
        // A missing key yields null from get, which goes straight into Base64.decode.
        byte[] obj = Base64.decode((String) get(key), 0);
        ByteArrayInputStream bi = new ByteArrayInputStream(obj);
        ObjectInputStream oi = new ObjectInputStream(bi);
        return oi.readObject();
    }

    @Override
    public Object setProperty(String key, String value) {
        super.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(this.propertyPath)) {
            store(out, "utf-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return value;
    }

    public void write(String key, Object value) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ObjectOutputStream oo = new ObjectOutputStream(bo);
        oo.writeObject(value);
        setProperty(key, new String(Base64.encode(bo.toByteArray(), 0)));
    }

    public static PersistentProperties getInstance(String propertyPath) {
        // The path is used only on the first call; once instance exists, every overload returns it
        // unchanged.
        if (instance == null) {
            File file = new File(propertyPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            instance = new PersistentProperties(propertyPath);
            try {
                InputStream in = new FileInputStream(file);
                instance.load(in);
                in.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return instance;
    }

    @SuppressLint({"SdCardPath"})
    public static PersistentProperties getInstance() {
        return getInstance(BaseApplication.instance);
    }
}
