/*
 * Stores saved networks, mesh groups and a mesh blacklist as Gson JSON strings in
 * SharedPreferences. Each function reads the stored string, changes the decoded list,
 * re-serializes the whole list and writes it back with apply(). Mesh data is a list of maps, each
 * from a group name to its MeshNetworkModel list. Every map written by addSavedMeshNetworks holds
 * a single group.
 */
package net.obvorio.app.android.uix.util.ext

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.common.data.model.SavedNetwork

object SavedNetworkHelper {

     fun getSavedNetworks(
        pref: SharedPreferences,
        gson: Gson
    ) : ArrayList<SavedNetwork> {

        // A missing key yields null, which becomes an empty list.
        val savedList = pref.getString("saved_networks", null)
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SavedNetwork objects instead of plain maps.
        val type = object : TypeToken<java.util.ArrayList<SavedNetwork>>() {}.type
        val pastSavedNetworks = savedList?.let {
            gson.fromJson<java.util.ArrayList<SavedNetwork>>(it, type)
        } ?: java.util.ArrayList()
        return pastSavedNetworks
    }

     fun getSavedMeshNetworks(
         pref: SharedPreferences,
         gson: Gson
     ) : ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>>{

        val savedList = pref.getString("mesh_networks", null)
        val type =
            object : TypeToken<java.util.ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>>>() {}.type
        val pastSavedNetworks = savedList?.let {
            gson.fromJson<java.util.ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>>>(it, type)
        } ?: java.util.ArrayList()

         return pastSavedNetworks
    }

     /**
      * Duplicates are not checked, so adding the same bssid twice stores it twice. For example,
      * [{"A":[x]}] plus y in "B" becomes [{"A":[x]},{"B":[y]}], and then z in "A" gives
      * [{"A":[x,z]},{"B":[y]}].
      */
     fun addSavedMeshNetworks(
         pref: SharedPreferences,
         gson: Gson,
         item: MeshNetworkModel,
         meshGroupName : String,
     ){

        val pastSavedMesh = getSavedMeshNetworks(pref, gson)
        val blankHash = hashMapOf<String, ArrayList<MeshNetworkModel>>()
        var backupMeshStore = arrayListOf<MeshNetworkModel>()
        var meshGroup = hashMapOf<String, ArrayList<MeshNetworkModel>>()

        // The stored entry copies ssid and bssid from item and always passes true as the third
        // argument.
        val meshNetwork = MeshNetworkModel(item.ssid, item.bssid, true)
        backupMeshStore.add(meshNetwork)

        var emptyMeshList = ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>>()

        if(pastSavedMesh.size < 1){
            meshGroup[meshGroupName] = backupMeshStore
            emptyMeshList.add(meshGroup)
        }else{

            // A new group is added only when no stored map holds this group name
            var isEmpty = true
            for(hash in pastSavedMesh) {
                isEmpty = isEmpty && (!hash.containsKey(meshGroupName))
            }

            // The list to be written is parsed again from the stored string, so the changes below
            // go into this fresh copy.
            val savedList = pref.getString("mesh_networks", null)
            val type =
                object : TypeToken<java.util.ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>>>() {}.type
            emptyMeshList = savedList?.let {
                gson.fromJson<java.util.ArrayList<HashMap<String, ArrayList<MeshNetworkModel>>>>(it, type)
            } ?: java.util.ArrayList()

            if(isEmpty){
                meshGroup[meshGroupName] = backupMeshStore
                emptyMeshList.add(meshGroup)
            }else{

                // Maps without the group return null and are skipped by the safe call.
                for (map in emptyMeshList) {
                    val mesh = map[meshGroupName]
                    mesh?.add(meshNetwork)
                }


            }

        }

        val jsonMesh = gson.toJson(emptyMeshList)
        pref.edit().putString("mesh_networks", jsonMesh).apply()

    }


    /**
     * Only the first map holding the group has its list replaced by the entries whose bssid
     * differs from item.bssid. For example, {"A":[b1,b2]} minus b1 becomes {"A":[b2]}. If the
     * group is not found, the stored list is written back unchanged.
     */
    fun deleteSavedMeshNetworks(
        pref: SharedPreferences,
        gson: Gson,
        item: MeshNetworkModel,
        meshGroupName : String,
    ){

        var pastSavedMesh = getSavedMeshNetworks(pref, gson)
        var backupMeshStore = arrayListOf<MeshNetworkModel>()
        var backupIds = arrayListOf<MeshNetworkModel>()

        for(map in pastSavedMesh){
            // Maps that lack the key leave backupMeshStore at its previous value, so backupIds is
            // recomputed from that value.
            map[meshGroupName]?.let { backupMeshStore = it }
            backupIds = backupMeshStore.filter { it.bssid != item.bssid } as ArrayList<MeshNetworkModel>
            val hasGroup = map[meshGroupName]
            if(map.containsKey(meshGroupName)){
                map[meshGroupName] = backupIds
                break
            }
        }

        // Drop the whole group once its last network is removed
        if(backupIds.size < 1){
            // Every map containing the key is removed whole, including any other groups in the
            // same map.
            pastSavedMesh = pastSavedMesh.filter { !it.containsKey(meshGroupName) } as java.util.ArrayList<java.util.HashMap<String, java.util.ArrayList<MeshNetworkModel>>>
        }

        val jsonMesh = gson.toJson(pastSavedMesh)


        pref.edit().putString("mesh_networks", jsonMesh).apply()

    }














    /**
     * An entry is appended only when its bssid is not already present and it passes the address
     * and ssid filters. When nothing is stored yet, the first entry is saved directly.
     */
    fun setMeshBlackList(
        pref: SharedPreferences,
        gson: Gson,
        list: MeshNetworkModel
    ){
        val pastBlackList = pref.getString("mesh_black_list", null)
        val type = object : TypeToken<java.util.ArrayList<MeshNetworkModel>>(){}.type
        val backList = arrayListOf<MeshNetworkModel>()
        if(pastBlackList != null){

            val dataSet =
                gson.fromJson<java.util.ArrayList<MeshNetworkModel>>(pastBlackList, type)
            var hasAlready = false
            for(item in dataSet){
                // This is a substring match, not equality, so a stored "aa:bb:cc:dd:ee:ff" counts
                // as containing "cc:dd".
                if(item.bssid.contains(list.bssid)){
                    hasAlready = true
                }
            }
            if(!hasAlready && list.bssid != "00:00:00:00:00:00" && !list.ssid.contains("Unknown") && !list.ssid.contains("unknown")){
                dataSet.add(list)
                val json = gson.toJson(dataSet)
                pref.edit().putString("mesh_black_list", json).apply()
            }
        }else{

            // The first blacklist entry creates the stored list.
            backList.add(list)
            val json = gson.toJson(backList)
            pref.edit().putString("mesh_black_list", json).apply()

        }

    }


    fun getMeshBlackList(
        pref: SharedPreferences,
        gson: Gson
    ) : ArrayList<MeshNetworkModel> {
        // With nothing stored, an empty list is returned and nothing is written.
        val pastBlackList = pref.getString("mesh_black_list", null)
        val type = object : TypeToken<java.util.ArrayList<MeshNetworkModel>>(){}.type
        return if(pastBlackList != null){

            gson.fromJson<java.util.ArrayList<MeshNetworkModel>>(pastBlackList, type)

        }else{
            ArrayList()
        }

    }



}
