package com.obvifen.zippo.UI;

import java.io.File;

/**
 * Utils for working and managing directories
 */
public class DirectoryUtils
{
    /**
     * Recursive function for deleting a directory and all of its content.
     * @param directory - directory that contains the files to delete
     */
    public static void deleteDirectory(File directory)
    {
        // Anything that is not a directory, including a plain file, is left untouched.
        if (directory.isDirectory())
        {
            File[] content = directory.listFiles();
            // listFiles() returns null on an I/O error; nothing is deleted then.
            if (content == null)
            {
                return;
            }

            for (File file : content)
            {
                if (file.isDirectory())
                {
                    deleteDirectory(file);
                }
                else
                {
                    file.delete();
                }
            }

            // Runs after the loop because only an empty directory can be deleted; delete() results
            // are ignored.
            directory.delete();
        }
    }
}
