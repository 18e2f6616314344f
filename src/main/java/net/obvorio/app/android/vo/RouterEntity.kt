/*
 * Router record with four levels of chained constructors, each adding one field to the level
 * below. A null brand or model is stored as "unknown".
 */
package net.obvorio.app.android.vo

class RouterEntity(var macAddress:String){
 var brand = "unknown"
 var model = "unknown"
 var username : String? = null
 var password : String? = null

 constructor(macAddress: String, brand:String?, model:String?) : this (macAddress) {
   this.brand = brand ?: "unknown"
   this.model = model ?: "unknown"
 }

 constructor(macAddress: String, brand:String?, model:String?, password: String) :
    this(macAddress, brand, model) {
   this.password = password
 }

 /**
  * Passes password through the four-argument constructor, then sets username, which may be null.
  */
 constructor(macAddress: String, brand:String?, model:String?, username: String?, password: String) :
    this(macAddress, brand, model, password) {
   this.username = username
 }
}
