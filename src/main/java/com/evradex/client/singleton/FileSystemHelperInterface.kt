package com.evradex.client.singleton

/** Abstract file system interface. */
interface FileSystemHelperInterface
