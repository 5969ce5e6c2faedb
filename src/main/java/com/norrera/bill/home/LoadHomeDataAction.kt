/*
 * Lets the fragment's reload be passed wherever a no-argument function is expected.
 */
package com.norrera.bill.home

import com.norrera.bill.HomeFragment

class LoadHomeDataAction(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.loadHomeData()
    }
}
