/*
 * File-system helpers for crash files and the files stored beside them. A crash file is a regular
 * file whose base name is a number and whose extension matches one of four CrashType suffixes.
 * From a crash file the code derives paths for environment, extra and guid files in nearby
 * directories; it can also list, count, size, read, write, copy and delete files. Most methods
 * report failure by returning false, null or an empty string instead of throwing.
 */
package com.brimemex.android.library.crashsdk.util;

import com.brimemex.android.library.crashsdk.logging.Logger2;
import com.brimemex.android.library.crashsdk.sys.CrashType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class FileUtils {
    private static final Logger2 logger = Logger2.create("FileUtils");

    public static boolean writeStringToFile(String filePath, String fileContent) {
        return createAndWriteFile(new File(filePath), fileContent);
    }

    /**
     * Returns null for anything that is not a crash file. Example: dir/42 with a crash suffix maps
     * to dir/environment/42.env.
     */
    public static String getEnvironmentFilePath(File crashFile) {
        if (!FileUtils.isCrashFile(crashFile)) {
            return null;
        }

        String fileName = getBaseName(crashFile) + ".env";
        return crashFile.getParent() + File.separator + "environment" + File.separator + fileName;
    }

    public static String readFileByPath(String givenEnvFilePath) {
        return readFile(new File(givenEnvFilePath));
    }

    /**
     * Unlike the environment path, no crash-file check is made; dir/42 with any extension maps to
     * dir/extraFile/42.ext.
     */
    public static String getExtraFilePath(File crashFile) {
        String fileName = getBaseName(crashFile) + ".ext";
        return crashFile.getParent() + File.separator + "extraFile" + File.separator + fileName;
    }

    /**
     * True when there is nothing to delete, so false means an existing file could not be removed.
     */
    public static boolean deleteIfExists(File file) {
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    public static boolean deleteFileByPath(String filePath) {
        return FileUtils.deleteIfExists(new File(filePath));
    }

    /**
     * Goes up two levels: for root/crash/42 plus a suffix the result is root/guid/42.guid; null
     * when the file has no parent.
     */
    public static String getGuidFilePath(File crashFile) {
        String fileName = getBaseName(crashFile) + ".guid";
        File parentFile = crashFile.getParentFile();
        if (parentFile != null) {
            return parentFile.getParent() + File.separator + "guid" + File.separator + fileName;
        }
        return null;
    }

    /**
     * A crash file yields a one-item list. Otherwise each entry from listFiles is passed back
     * through this method, so nested directories are searched at any depth. A non-directory that
     * is not a crash file gives an empty list, because listFiles then returns null.
     */
    public static List<File> listCrashFiles(File dirOrCrashFile) {
        List<File> crashFileList = new LinkedList<>();

        if (isCrashFile(dirOrCrashFile)) {
            crashFileList.add(dirOrCrashFile);

        } else {
            File[] files = dirOrCrashFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (dirOrCrashFile.isDirectory()) {
                        crashFileList.addAll(listCrashFiles(file));
                    } else {
                        if (isCrashFile(file)) {
                            crashFileList.add(file);
                        }
                    }
                }
            }
        }

        return crashFileList;
    }

    /**
     * Counts direct entries of any kind without recursion; 0 for a non-directory.
     */
    public static int countChildren(File dir) {
        if (!dir.isDirectory()) {
            return 0;
        }

        int count = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            count = files.length;
        }

        return count;
    }

    /**
     * Walks the tree the same way as listCrashFiles but only counts the matches.
     */
    public static int countCrashFiles(File dirOrCrashFile) {
        if (isCrashFile(dirOrCrashFile)) {
            return 1;
        }

        int count = 0;
        File[] files = dirOrCrashFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (dirOrCrashFile.isDirectory()) {
                    count += countCrashFiles(file);
                } else {
                    if (isCrashFile(file)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }


    /**
     * Text before the last dot: a.b.c gives a.b. A name without a dot gives an empty string, so
     * such a file never passes isCrashFile.
     */
    public static String getBaseName(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex < 0) {
            return "";
        }
        return fileName.substring(0, dotIndex);
    }

    /**
     * Includes the dot: a.b.c gives .c; a name without a dot gives an empty string.
     */
    public static String getFileExtension(File file) {
        String fileName = file.getName();
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex < 0) {
            return "";
        }
        return fileName.substring(dotIndex);
    }

    public static String formatFileSize(String filePath) {
        if (filePath == null) {
            return "0B";
        }
        return formatFileSize(new File(filePath));
    }

    /**
     * Integer division truncates each unit: 1,536 bytes gives 1KB and 5,500,000 bytes gives 5MB; a
     * null or missing file gives 0B.
     */
    public static String formatFileSize(File file) {
        if (file == null || !file.exists()) {
            return "0B";
        }

        long byteCount = file.length();
        String text;
        if (byteCount < 1024) {
            text = byteCount + "B";
        } else if (byteCount < 1024 * 1024) {
            text = byteCount / 1024 + "KB";
        } else {
            text = byteCount / (1024 * 1024) + "MB";
        }
        return text;
    }

    /**
     * Sums file lengths recursively; a path that is neither a file nor a listable directory adds
     * 0.
     */
    public static long getTotalSize(File fileOrDir) {
        if (fileOrDir.isFile()) {
            return fileOrDir.length();
        } else {
            long size = 0;
            File[] files = fileOrDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    size += getTotalSize(file);
                }
            }
            return size;
        }
    }

    /**
     * The base name must be an optional minus sign, digits and an optional decimal fraction, so 42
     * and -12.5 pass while 12a fails. The file must also be a regular file whose extension equals
     * the native, ANR, Java or SIGQUIT crash suffix.
     */
    public static boolean isCrashFile(File crashFile) {
        Pattern filePattern = Pattern.compile("^-?\\d+(\\.\\d+)?$");
        if (!filePattern.matcher(getBaseName(crashFile)).matches()) {
            return false;
        }

        return crashFile.isFile()
                && (FileUtils.getFileExtension(crashFile).equals(CrashType.NATIVECRASH.getCrashSuffix())
                || FileUtils.getFileExtension(crashFile).equals(CrashType.ANRCRASH.getCrashSuffix())
                || FileUtils.getFileExtension(crashFile).equals(CrashType.JAVACRASH.getCrashSuffix())
                || FileUtils.getFileExtension(crashFile).equals(CrashType.SIGQUITCRASH.getCrashSuffix()));
    }

    /**
     * Returns an empty string for a missing path or a directory, and whatever was read before an
     * IOException. FileReader decodes with the platform default charset. The content is also
     * written to the debug log.
     */
    public static String readFile(File givenFile) {
        StringBuilder builder = new StringBuilder();

        if (givenFile.exists() && givenFile.isFile()) {
            try {
                FileReader is = new FileReader(givenFile);
                char[] chars = new char[8];
                int len;

                while ((len = is.read(chars)) != -1) {
                    builder.append(chars, 0, len);
                }

                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        logger.debug("readFromFile.data：" + builder);
        return builder.toString();
    }

    /**
     * Writes only to a file that does not exist yet: an existing file is left untouched and false
     * is returned. The parent directory must already exist, otherwise creation throws and false
     * follows.
     */
    public static boolean createAndWriteFile(File file, String data) {
        if (!file.exists()) {
            FileWriter fileWriter;
            try {
                if (file.createNewFile()) {
                    fileWriter = new FileWriter(file);
                    fileWriter.write(data);
                    fileWriter.flush();
                    fileWriter.close();
                    logger.debug("/createAndWriteToFile.result：" + "true" + ", the file path：" + file.getAbsolutePath() + ".");
                    return true;
                } else {
                    logger.debug("/createAndWriteToFile.result：" + "false" + ", create new file failure.");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        logger.debug("/createAndWriteToFile.result：" + "failure" + ", because of the target file don't exists or isn't file.");
        return false;
    }


    /**
     * Returns false for a missing, unreadable or non-regular source, and for an existing target
     * when isOverride is false; with isOverride the target is deleted first. Missing parent
     * directories of the target are created, then the data is copied in 1 KB chunks.
     */
    public static boolean copyFile(File sourceFile, File targetFile, boolean isOverride) {
        if (!sourceFile.exists() || !sourceFile.isFile() || !sourceFile.canRead()) {
            return false;
        }

        if (!targetFile.getParentFile().exists()) {
            targetFile.getParentFile().mkdirs();
        }

        if (targetFile.exists()) {
            if (!isOverride) {
                return false;
            }
            targetFile.delete();
        }

        try {
            FileInputStream is = new FileInputStream(sourceFile);
            FileOutputStream os = new FileOutputStream(targetFile);
            int len = 0;
            byte[] bytes = new byte[1024];

            while ((len = is.read(bytes)) > 0) {
                os.write(bytes, 0, len);
            }

            is.close();
            os.close();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null, missing and non-directory arguments all return true without deleting anything. A
     * directory has its files removed and its subdirectories handled recursively, and is then
     * deleted itself.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null) {
            return true;
        }

        if (!file.exists()) {
            return true;
        }

        if (!file.isDirectory()) {
            return true;
        }

        try {
            File[] files = file.listFiles();
            for (File child : files) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    deleteRecursively(child);
                }
            }

            file.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
