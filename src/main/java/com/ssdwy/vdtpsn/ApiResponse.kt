package com.ssdwy.vdtpsn

/**
 * The envelope of every backend reply: success is code 200, data is null on failure.
 */
class ApiResponse<T>(val code: Int, val message: String?, val data: T)
