/*
 * Copies a jar entry by entry, in order, into a new jar and passes each .class entry through
 * relocate, which rewrites the package prefixes in MAP inside the UTF8 constants of the class
 * file's constant pool. Only strings change and no pool entry is added or removed. Every index
 * that fields, methods and attributes use therefore stays valid, and the bytes after the pool are
 * copied untouched.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

/**
 * Copies a jar, rewriting class references org/jetbrains/kotlin/com/intellij/ to com/intellij/ in every class
 * file's constant pool. The Kotlin Android Extensions plugin is published for the shaded (embeddable) compiler;
 * kotlin-maven-plugin runs the unshaded one. Usage: java RelocateJar.java in.jar out.jar
 */
public class RelocateJar {
    /**
     * Pairs of (from, to), applied in order. The slash form matches internal names and
     * descriptors, so "Lorg/jetbrains/kotlin/com/intellij/psi/PsiElement;" becomes
     * "Lcom/intellij/psi/PsiElement;", which is 21 bytes shorter. The dot form matches the same
     * names written with dots, as in string literals.
     */
    static final String[][] MAP = {
            {"org/jetbrains/kotlin/com/intellij/", "com/intellij/"},
            {"org.jetbrains.kotlin.com.intellij.", "com.intellij."}};

    public static void main(String[] args) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                if (e.getName().endsWith(".class")) data = relocate(data);
                // A new entry carrying only the name, so size and CRC are worked out from the
                // bytes written, which differ from the input's for rewritten classes.
                out.putNextEntry(new ZipEntry(e.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    static byte[] relocate(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bo);
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // The count is one more than the number of pool slots, and slots are numbered from 1.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1:
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    // ISO_8859_1 maps each byte to one char and back, so non-ASCII bytes survive
                    // the round trip unchanged and only the ASCII prefixes can match.
                    String text = new String(s, StandardCharsets.ISO_8859_1);
                    for (String[] m : MAP) text = text.replace(m[0], m[1]);
                    s = text.getBytes(StandardCharsets.ISO_8859_1);
                    // The length is written anew because a replacement shortens the string.
                    out.writeShort(s.length);
                    out.write(s);
                    break;
                case 5: case 6:
                    out.writeLong(in.readLong());
                    // Long and double constants take two slots, so the next index is skipped.
                    i++;
                    break;
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    out.writeInt(in.readInt());
                    break;
                case 15:
                    out.writeByte(in.readUnsignedByte());
                    out.writeShort(in.readUnsignedShort());
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    out.writeShort(in.readUnsignedShort());
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        out.write(in.readAllBytes());
        return bo.toByteArray();
    }
}
