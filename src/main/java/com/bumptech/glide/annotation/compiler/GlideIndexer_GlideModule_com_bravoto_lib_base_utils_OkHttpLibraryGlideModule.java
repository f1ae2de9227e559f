package com.bumptech.glide.annotation.compiler;

// Marker class through which the Glide annotation processor indexes the OkHttp library GlideModule.
public class GlideIndexer_GlideModule_com_bravoto_lib_base_utils_OkHttpLibraryGlideModule { }
