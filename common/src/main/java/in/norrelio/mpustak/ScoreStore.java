package in.norrelio.mpustak;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * ScoreStore class provides methods to manage the persistent 
 * storage of games played. It is also responsible for generating
 * the device's 32-bit unique id upon initial launch of the MIDlet.
 */
public final class ScoreStore {
   //Fields:
   private RecordStore store = null;
   /**
    * Each field has its own record store of up to five records, oldest first. Record i in every
    * store belongs to the same game.
    */
   private static String[] keys = {"mpustak_score","mpustak_finish_time",
      "mpustak_date_month","mpustak_date_day","mpustak_date_year"};
   /**
    * This is static, so it is shared by all ScoreStore objects and starts empty on each run.
    */
   private static Object[] history = new Object[5];
   private static int historyCount = 0;


   /**
    * Returns the device's unique id, generating and storing a random
    * one the first time it is requested.
    * @return the device's unique id.
    */
   public final String getUniqueId() {
      // 0 means no id is stored yet, since a stored id is never 0.
      int id = 0;
      openStore("mpustak_i");

      try {
         // A store is read only when it holds exactly one record.
         if(store.getNumRecords() == 1) {
            byte[] data = new byte[store.getRecordSize(1)];
            int len = store.getRecord(1,data,0);
            id = Integer.parseInt((new String(data, 0, len)));
         }
      } catch(RecordStoreNotOpenException rsnoe) {
        rsnoe.printStackTrace();
      } catch (RecordStoreException rse) {
        rse.printStackTrace();
      }

      try {
         if (id == 0) {//True only the first time the MIDlet is ever run.
            Random rand = new Random(System.currentTimeMillis());
            id = rand.nextInt();
            // Compute the absolute value of id:
            if (id < 0) id = id * (-1);
            // Make id non-zero:
            id = id + 1;
            // Stored as decimal text and read back with parseInt.
            String idString = "" + id;
            appendRecord(""+idString);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The store is closed whether the id was read or written.
      closeStore();
      return id+"";
   }

   /**
    * Records the latest score, date and finish time. It is in charge of 
    * updating the array of previous games and calling functions to update
    * each record store object.
    * @param lastScore the score of the finished game
    * @param finishTime the finish time in milliseconds
    */
   public final void recordScore(int lastScore, long finishTime) {
      //Date and Vector objects are used to help store all of the data by using 
      //reference variables for consistency of reference.
      Vector gameStats = null;
      Date today = null;
      
      gameStats = new Vector();
      gameStats.addElement(new Integer(lastScore));//Add the last score to the record.
      gameStats.addElement(new Long(finishTime));//Add last time to the record.
      today = new Date();
      gameStats.addElement(today);

      // If the history is full, the last slot is overwritten.
      if(historyCount >= 5) historyCount = 4;
      // Now store the current game in the latest empty index of the array:
      history[historyCount] = gameStats;
      historyCount++;//New latest entry is at the last index.
      
      //Store the record in persistent memory:
      for(int i = 0; i < 5; i++) {
         openStore(keys[i]);
         saveLatestEntry();
         closeStore();
      }
   }

   
   private void saveLatestEntry() {
      // historyCount is at least 1 here, because recordScore adds an entry first.
      int latestEntry = historyCount-1;
      int score = ((Integer)((Vector)getEntry(latestEntry)).elementAt(0)).intValue();
      long time = ((Long)((Vector)getEntry(latestEntry)).elementAt(1)).longValue();
      Date gameDate = (Date)((Vector)getEntry(latestEntry)).elementAt(2);
      // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so the month is at 4-7, the day
      // at 8-10 and the year in the last four characters.
      String tempDate = gameDate.toString();//month, day and year;
      String month = tempDate.substring(4,7);
      int day = Integer.parseInt(tempDate.substring(8,10));
      int year = Integer.parseInt(tempDate.substring(tempDate.length() - 4));
      
      try {//Check if record store is full, if so shift all records up one, discarding the first.
         // A store with five records is full: records 2-5 move down to 1-4, the oldest is dropped,
         // and record 5 takes the new value.
         if(store.getNumRecords() == 5) {
            //Move all the records up a slot:
            for(int i = 1; i < 5; i++) {
               byte[] data = store.getRecord(i+1);//Get next highest record above i.
               store.setRecord(i,data,0,data.length);
            }
            //Set the last record to be this one:
            if(store.getName().equals(keys[0])) {
               updateLatestRecord(score+"",5);
            } else if(store.getName().equals(keys[1])) {
               updateLatestRecord(time+"",5);
            } else if(store.getName().equals(keys[2])) {
               updateLatestRecord(month+"",5);
            } else if(store.getName().equals(keys[3])) {
               updateLatestRecord(day+"",5);
            } else if(store.getName().equals(keys[4])) {
               updateLatestRecord(year+"",5);
            }
            return;
         } else {//If there is not 5 entries, add a new one:
            if(store.getName().equals(keys[0])) {
               appendRecord(score+"");
            } else if(store.getName().equals(keys[1])) {
               appendRecord(time+"");
            } else if(store.getName().equals(keys[2])) {
               appendRecord(month+"");
            } else if(store.getName().equals(keys[3])) {
               appendRecord(day+"");
            } else if(store.getName().equals(keys[4])) {
               appendRecord(year+"");
            } else return;
            
         }
      } catch(RecordStoreNotOpenException rsnoe) {
         rsnoe.printStackTrace();
      } catch(RecordStoreException rse) {
         rse.printStackTrace();
      }
   }

   /**
    * If opening fails, store keeps its previous value.
    */
   private void openStore(String name) {
      try {
         store = RecordStore.openRecordStore(name,true);
      } catch (Exception e) {
         e.toString(); 
         /* 
          * Exceptions that happen here include:
          *   1. RecordStoreFullException
          *   2. RecordStoreNotFoundException
          *   3. RecordStoreException
          */
      }
   }

   private void closeStore() {
      try {
         store.closeRecordStore();
      } catch (Exception e) {
         e.toString(); 
         /*
          * Exceptions that happen here include:
          *   1. RecordStoreNotOpenException
          *   2. RecordStoreException
          */
      }
   }

   /**
    * Returns the new record id, or 0 if adding failed, since record ids start at 1.
    */
   private int appendRecord(String data) {
      byte[] b = data.getBytes();
      int returnValue = 0;

      try {
         returnValue = store.addRecord(b, 0, b.length);
      } catch (Exception e) {
         e.toString(); 
         /* 
          * Exceptions that happen here include:
          *   1. RecordStoreNotOpenException
          *   2. RecordStoreFullException
          *   3. RecordStoreException
          */
      }
      return returnValue;
   }
   
   /**
    * Overwrites record 5, the newest slot of a full store.
    */
   private void updateLatestRecord(String data,int rec) {
      byte[] b = data.getBytes();
      
      try {
         store.setRecord(5,b,0,b.length);
      } catch (Exception e) {
         e.toString();
      }
   }

   /**
    * Fills each vector oldest first, one element per record. Returns the newest score, or -1 when
    * none is stored.
    */
   public final int loadResults(Vector scores, Vector times, Vector months, Vector days, Vector years) {
      int lastScore = -1;
      long lastTime = 0;
      Date lastDate = null;
      int day = 0;
      int year = 0;
      openStore(keys[0]);
      // Any failure stops loading, and the vectors keep what was read so far.
      try {
         // The buffer grows to the largest record seen and is reused across stores. len marks the
         // valid bytes of each read.
         byte[] data = new byte[5];
         //Load all the scores:
         for (int i=1; i <= store.getNumRecords(); i++) {
            if (store.getRecordSize(i) > data.length) {
               data = new byte[store.getRecordSize(i)];
            }
            int len = store.getRecord(i, data, 0);
            lastScore = Integer.parseInt((new String(data, 0, len)));
            scores.addElement(new Integer(lastScore));
         }
         
         closeStore();
         openStore(keys[1]);
         //Load all of the game finish times:
         for (int i=1; i <= store.getNumRecords(); i++) {
            if (store.getRecordSize(i) > data.length) {
               data = new byte[store.getRecordSize(i)];
            }
            int len = store.getRecord(i, data, 0);
            lastTime = Long.parseLong((new String(data, 0, len)));
            // Stored milliseconds are shown as minutes and seconds, so 125000 becomes "2 m 5 s".
            long time = lastTime/1000;
            long secondsRemaining = time%60;
            long minutes = lastTime/1000/60;
            times.addElement(minutes + " m " + secondsRemaining + " s");
         }
         
         closeStore();
         openStore(keys[2]);
         //Load all of the months:
         for (int i=1; i <= store.getNumRecords(); i++) {
            if (store.getRecordSize(i) > data.length) {
               data = new byte[store.getRecordSize(i)];
            }
            int len = store.getRecord(i, data, 0);
            String month = (new String(data, 0, len));
            months.addElement(month);
         }
         
         closeStore();
         openStore(keys[3]);
         //Load all of the day numbers:
         for (int i=1; i <= store.getNumRecords(); i++) {
            if (store.getRecordSize(i) > data.length) {
               data = new byte[store.getRecordSize(i)];
            }
            int len = store.getRecord(i, data, 0);
            day = Integer.parseInt((new String(data, 0, len)));
            days.addElement(new Integer(day));
         }

         closeStore();
         openStore(keys[4]);
         //Load all of the year numbers:
         for (int i=1; i <= store.getNumRecords(); i++) {
            if (store.getRecordSize(i) > data.length) {
               data = new byte[store.getRecordSize(i)];
            }
            int len = store.getRecord(i, data, 0);
            year = Integer.parseInt((new String(data, 0, len)));
            years.addElement(new Integer(year));
         }
         
         closeStore();
      } catch (Exception e) { e.toString(); }

      return lastScore;
   }

   private static Object getEntry(int index) {
      // An index of -1, meaning an empty history, gives null.
      if(index < 0) return null;
      else return history[index];
   }
   
}
