package de.meltanor.ssp;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

//Hilfsklasse um ein Objekt in eine Datei zu schreiben, zu lesen und es zu entfernen
public
class ObjectToFilePlugin
{
   //< methods >/////////////////////////////////////////////////////////////////////////////////////////////////////

    //Liest das KI System aus einer Datei
    public
    AiPlugin read(
            String filename             //Dateiname
            ,Context context            //Contextuale Environment
            ,boolean fExists)           //true: neues Objekt statt der gespeicherten Daten
    {
        FileInputStream fIS = null;
        ObjectInputStream input;

        // Made before the file is opened and filled only when fExists is false and every field
        // reads without error.
        AiPlugin tmpAiPlugs = new AiPlugin(context);

        try
        {
            fIS = context.openFileInput(filename);
            input = new ObjectInputStream(fIS);

            // When fExists is true, the file must still open or null is returned; only then does
            // the caller get a new, empty AiPlugin instead of the saved data.
            if (fExists)
            {
                input.close();
                return new AiPlugin(context);
            }
            else
            {
                // The six fields must be read in the exact order write stores them, each cast to
                // the type written; a change in one method breaks the other.
                tmpAiPlugs.setAiTook((long[][]) input.readObject());

                tmpAiPlugs.setArr2SSP((int[][]) input.readObject());
                tmpAiPlugs.setIntValues((int[]) input.readObject());
                tmpAiPlugs.setProzentUse((float[]) input.readObject());
                tmpAiPlugs.setFuncPool((long[]) input.readObject());
                tmpAiPlugs.setOftCpu((long[]) input.readObject());

                //close Oos
                input.close();
                return tmpAiPlugs; //alles fehlerfrei, also zurück geben
            }

        }
        catch (StreamCorruptedException | FileNotFoundException ex)
        {
            // A file that is missing or corrupt returns null, as do other read errors, so callers
            // must handle null.
            return null;
        }
        catch (IOException | ClassNotFoundException | ClassCastException ignore) { }
        finally
        {
            // The file is closed on every path, also when a field fails to read.
            if (fIS != null)
                try { fIS.close(); } catch (IOException ignore) { }
        }

        return null;
    } //readObject

    //Speichert das KI System in einer Datei
    public
    boolean write(
            String filename     //Dateiname
            ,AiPlugin objToSave  //das zu schreibende Objekt
            ,Context con)       //Contextuale Environment
    {
        boolean bln_write = false;

        FileOutputStream fOS = null;
        ObjectOutputStream output;

        try
        {
            // MODE_PRIVATE overwrites any earlier file of the same name.
            fOS      = con.openFileOutput(filename, Context.MODE_PRIVATE);   //private Datei
            output  = new ObjectOutputStream(fOS);

            output.writeObject(objToSave.getAiTook());
            output.writeObject(objToSave.getArr2SSP());
            output.writeObject(objToSave.getIntValues());
            output.writeObject(objToSave.getProzentUse());
            output.writeObject(objToSave.getFuncPool());
            output.writeObject(objToSave.getOftCpu());

            output.close();

            // True only once all six fields are written and the stream is closed.
            bln_write = true;
        }

        catch (FileNotFoundException ignore) { }

        catch (IOException ignore) { }

        finally
        {
            // The file is closed on every path, also when a field fails to write.
            if (fOS != null)
                try { fOS.close(); } catch (IOException ignore) { }
        }

        return bln_write;
    }


    //lösche die Datei
    public
    boolean delete(
            String filename         //Dateiname
            ,Context context)       //Contextuale Environment
    {
        return context.deleteFile(filename);
    } //deleteObject

} //class
