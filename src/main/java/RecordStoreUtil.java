/*
 * Stores strings as records in a MIDP record store and reads them back in the order they were
 * saved. deleteStore and loadRecords first check the suite's list of stores, so they neither fail
 * on a missing store nor create one. saveRecords opens the store with creation enabled and appends
 * to it. Each operation opens the shared static rs, then closes it and nulls it in a finally
 * block, so calls must not overlap.
 */
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreUtil{
    
    public static String recordStoreName = "CONTACT_LIST";
    /**
     * Shared by saveRecords and loadRecords, and null between calls.
     */
    public static RecordStore rs = null;

    private static boolean recordStoreExists(String name)
    {
      String[] allRecordStores = null; //all of the record stores
                                       //for this midlet suite
      boolean exists = false; //the status of whether the desired record store exists

      // listRecordStores returns null when the suite has no stores, hence the null check.
      allRecordStores = RecordStore.listRecordStores();
      if(allRecordStores != null){
          for(int i = 0; i < allRecordStores.length; i++)
          {
              if(allRecordStores[i].equals(name))
              {
                exists = true;
                break;
               }
        }
      }
      return exists;
    }

    public static void deleteStore( String recordStore)
    {
        try{
       if(recordStoreExists(recordStore))
          RecordStore.deleteRecordStore(recordStore);
        }
        catch(RecordStoreException e){
        e.printStackTrace();
        }
    }

  public static void saveRecords(String recordStore, String[] records)
  {
      try{
      // Each call appends, and existing records are kept, so saving the same list twice stores
      // every entry twice.
      rs=RecordStore.openRecordStore(recordStore, true);
      for(int i=0;i<records.length;i++){
         // getBytes uses the platform default encoding, and loadRecords decodes the records the
         // same way with new String.
         rs.addRecord(records[i].getBytes(),0,records[i].getBytes().length);
      }
      }
      catch(Exception e){
            e.printStackTrace();
      }
      finally{
      if(rs!=null)
         try {
             rs.closeRecordStore();
             rs=null;
         } catch (Exception e) {
             e.printStackTrace();
         }
      }
    }

  public static String[] loadRecords(String recordStore)
  {
      if(!recordStoreExists(recordStore))
          return null;
      Vector vector = new Vector();
      try {
          rs = RecordStore.openRecordStore(recordStore, false);
          RecordEnumeration re = rs.enumerateRecords(null, null, false);
          // Walks the enumeration forward and puts each record in front: the plain enumeration
          // order is newest first, so this gives back the order in which they were saved.
          while (re.hasNextElement()) {
              vector.insertElementAt(new String(re.nextRecord()), 0);
          }
          re.destroy();
      } catch (Exception e) {
          e.printStackTrace();
      }
      finally{
      if(rs!=null)
         try {
             rs.closeRecordStore();
             rs=null;
         } catch (Exception e) {
             e.printStackTrace();
         }
      }
      // Returns null rather than an empty array when the store is missing or has no records.
      String arr[] = null;
      if(vector.size() > 0){
          arr = new String[vector.size()];
          vector.copyInto(arr);
      }
    return arr;
  }
  
}

//ends.
