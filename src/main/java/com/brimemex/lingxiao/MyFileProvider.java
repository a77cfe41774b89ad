package com.brimemex.lingxiao;

import androidx.core.content.FileProvider;

/**
 * Shares the camera's output files (under the Unity side's photo folder) as content:// URIs, under
 * the authority "<package>.provider"; the paths are in res/xml/file_provider_paths.xml.
 */
public class MyFileProvider extends FileProvider {
}
