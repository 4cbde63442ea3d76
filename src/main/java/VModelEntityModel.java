/*
 * Holds a whole diagram model: its entities, the ontology entries they use and a history of edits,
 * and reads and writes it as a file. loadFile reads the model, history and ontology elements,
 * links each entity to the modeler's ontology and restores the ID counter, upgrading files older
 * than version .4 on the way in. makeEntity and makeRelationship give new entities IDs from
 * componentcount and log each step in history. save writes the model, then history, then
 * usedontology, after the XML header.
 */
import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

/*
  Stores a diagram model.
*/

public class VModelEntityModel extends VModelEntityGroup implements VModelConstants {

  public VModelModeler modeler = null;
  /**
   * Shared by all models, so each new untitled label gets the next number.
   */
  public static int newModelTagNumber = 0;
  /**
   * Next entity ID, saved as MAGICNUMBER; it starts at 1, so a new model's first entity gets ID 1.
   */
  public int componentcount = 1;
  public String label = "";
  public String header = "<!DOCTYPE MODEL SYSTEM \"vmodel.dtd\">\r\n";
  /**
   * Ontology entries that this model's entities use, each added once; it is written after the
   * history on save.
   */
  public VModelOntology usedontology = null;
  public VModelHistorian history = null;
  
  public VModelEntityModel(VModel system)
  {
    super(system,"MODEL");
    this.label = newModelLabel();
    modeler = system.modeler;
    usedontology = new VModelOntology(system);
    modeler.setDefaults(this,"MODEL");
    set("LABEL",label);
    set("FILE",label);
    system.modeler.add(this);
    model = this;
    history = new VModelHistorian(system);
  }

  public static VModelElement loadFile(VModel system, String path)
  {
    VModelElement model = null;
    VModelElement ont = null;
    VModelElement history = null;
    
    // The stream is closed also when a read fails.
    try (FileInputStream fis = new FileInputStream(path))
    {
      // A file holds up to three top-level elements in any order. Each read leaves its result in
      // the static lastElementRead, which is then sorted by tag. Unknown tags and empty reads are
      // only logged.
      for (int i = 0; i < 3; i++)
      {
	VModelElement.readElement(fis,null,system);
	if (VModelElement.lastElementRead != null)
	{
	  if (VModelElement.lastElementRead.tag.equalsIgnoreCase("ONTOLOGY"))
	    ont = VModelElement.lastElementRead;
	  else if (VModelElement.lastElementRead.tag.equalsIgnoreCase("MODEL"))
	    model = VModelElement.lastElementRead;
	  else if (VModelElement.lastElementRead.tag.equalsIgnoreCase("HISTORY"))
	    history = VModelElement.lastElementRead;
	  else
	  {
	    system.debug("DEBUG","VModelEntityModel.loadFile(system," + path + ") lastElementRead.tag=" + VModelElement.lastElementRead.tag);
	  }
	}
	else
	{
	  system.debug("DEBUG","VModelEntityModel.loadFile(system," + path + ") lastElementRead==null");
	}
      }
    }
    catch (Exception e)
    {
      system.debug("DEBUG","VModelEntityModel.loadFile(system," + path + ") Error:" + e);
    }
    if (ont == null)
    {
      system.debug("DEBUG","VModelEntityModel.loadFile(system," + path + ") ontology==null");
    }
    if (history == null)
    {
			 system.debug("DEBUG","VModelEntityModel.loadFile(system," + path + ") history==null");
			 // A file without a history still gets an empty one, so makeEntity, makeRelationship
			 // and save can add actions to it.
			 history = new VModelHistorian(system);
    }
    if (model != null)
    {
      if (model != null && history != null)
      {
				 ((VModelEntityModel) model).history = (VModelHistorian) history;
      }
      // Files written by version .4 or later keep their saved IDs and TYPE links; older files take
      // the else branch.
      if (model.getDouble("PROGRAM-VERSION") >= .4)
      {
				 // Each entity is linked to the modeler's ontology entry for its tag and TYPE, and
				 // that entry goes into usedontology once. componentcount is then restored from
				 // MAGICNUMBER, so new IDs follow the saved ones.
				 for (int i = 0; i < model.elements.size(); i++)
				 {
					VModelEntity e = (VModelEntity) model.elements.elementAt(i);
					if (e != null)
					{
						String typestring = (String) e.get("TYPE");
						if (typestring != null)
						{
							VModelOntologyEntity oe = (VModelOntologyEntity)
								system.modeler.ontology.findElement(e.tag(),typestring);
							if (oe != null)
							{
								e.ontology = oe;
								if (((VModelEntityModel) model).usedontology.findElement(oe) == null)
									((VModelEntityModel) model).usedontology.add(oe);
							}
							else
								system.debug("DEBUG","VModelEntityModel.loadFile(system," + path + ") ontology entity missing? " + e.tag + " : " + typestring);
						}
					}
				 }
				 ((VModelEntityModel) model).componentcount = model.getInt("MAGICNUMBER");
      }
      else // old file
      {
				 system.debug("DEBUG","VModelEntityModel.loadFile(system," + path + ") Old File Version");
				 // Old files are renumbered by position, so a model with 5 entities gets IDs 0 to
				 // 4 and componentcount 6.
				 for (int i = 0; i < model.elements.size(); i++)
				 {
					VModelEntity e = (VModelEntity) model.elements.elementAt(i);
					e.set("ID",String.valueOf(i));
					if (e != null)
					{
						String typestring = null;
						// Old relationships name their ontology type in LABEL rather than TYPE.
						if (!e.tag().equalsIgnoreCase("RELATIONSHIP"))
							typestring = (String) e.get("TYPE");
						else
							typestring = (String) e.get("LABEL");
						if (typestring != null)
						{
							VModelOntologyEntity oe = (VModelOntologyEntity)
								system.modeler.ontology.findElement(e.tag(),typestring);
							if (oe != null)
							{
								String labelstring =null;
								// The loaded LABEL is read first and written back after
								// ontology(oe), so the entity keeps its own label.
								labelstring = (String) e.get("LABEL");
								e.ontology(oe);
								e.set("LABEL",labelstring);
								e.set("MODE",oe.get("MODE"));
								String modestr = (String) oe.get("MODE");
								// COLOR follows the first of JUSTIFY, EXPLAIN or DESCRIBE found in
								// the ontology MODE; with no match, or no MODE, it falls back to
								// black.
								if (modestr != null && modestr.indexOf("JUSTIFY") > -1)
									e.set("COLOR",String.valueOf(Color.magenta.getRGB()));
								else if (modestr != null && modestr.indexOf("EXPLAIN") > -1)
									e.set("COLOR",String.valueOf(Color.blue.getRGB()));
								else if (modestr != null && modestr.indexOf("DESCRIBE") > -1)
									e.set("COLOR",String.valueOf(Color.black.getRGB()));
								else
								{
									system.debug("DEBUG","VModelEntityModel.loadFile cannot determine mode. ");
									e.set("COLOR",String.valueOf(Color.black.getRGB()));
								}
								if (((VModelEntityModel) model).usedontology.findElement(oe) == null)
									((VModelEntityModel) model).usedontology.add(oe);
							}
							else
								system.debug("DEBUG","VModelEntityModel.loadFile(system," + path + ") ontology entity missing? " + e.tag + " : " + typestring);
						}
					}
				 }
				 ((VModelEntityModel) model).componentcount = model.elements.size() + 1;
      }
    }
    else
    {
				 system.debug("DEBUG","VModelEntityModel.loadFile(system," + path + ") result==null");
    }
    
    return model;
  }
  
  public static VModelEntityModel loadModel(VModel system, String path)
  {
    return (VModelEntityModel) loadFile(system,path);
  }

  /**
   * The entity class follows the ontology entry's class. Group and model entries both give a plain
   * group, and any other entry gives a generic entity with that entry's tag.
   */
  public VModelEntity makeEntity(VModelOntologyEntity oe)
  {
    VModelEntity e = null;
    if (oe instanceof VModelOntologyObject)
      e = new VModelEntityObject(system,this);
    else if (oe instanceof VModelOntologyRelationship)
      e = new VModelEntityRelationship(system,this);
    else if (oe instanceof VModelOntologyGroup)
      e = new VModelEntityGroup(system,this);
    else if (oe instanceof VModelOntologyModel)
      e = new VModelEntityGroup(system,this);
    else
      e = new VModelEntity(system,this,oe.tag);
    
    e.ontology(oe);
    
    // Post-increment: with componentcount 7, the entity gets ID 7 and the counter becomes 8, so
    // componentcount - 1 below is this entity's ID.
    e.set("ID",String.valueOf(componentcount++));
    
    if (usedontology.findElement(oe) == null) usedontology.add(oe);
    
    VModelHistoryAction action = new VModelHistoryAction("ADD");
    action.set("ENTITY",String.valueOf(oe.get("TYPE")));
    action.set("ID",String.valueOf(componentcount - 1));
    history.addAction(action);

    return e;
  }

  /**
   * roe must yield a VModelEntityRelationship, or the cast fails. The links go both ways: start's
   * outputs and end's inputs get the relationship, and the relationship gets start as input and
   * end as output. History then holds an ADD followed by a CONNECT with the same ID.
   */
  public VModelEntity makeRelationship(VModelOntologyEntity roe, VModelEntity start, VModelEntity end)
  {
    VModelEntity vero = makeEntity(roe);
    ((VModelEntityRelationship) vero).start = start;
    ((VModelEntityRelationship) vero).end = end;
    start.outputs.addElement(vero);
    end.inputs.addElement(vero);
    vero.inputs.addElement(start);
    vero.outputs.addElement(end);
    VModelHistoryAction action = new VModelHistoryAction("CONNECT");
	  action.set("RELATIONSHIP",String.valueOf(roe.get("TYPE")));
	  action.set("ID",String.valueOf(componentcount - 1));
	  action.set("FROM",String.valueOf(start.get("ID")));
	  action.set("TO",String.valueOf(end.get("ID")));
	  history.addAction(action);
    return vero;
  }
  
  /**
   * Gives Untitled0.vmf, Untitled1.vmf and so on, counting across all models in the process.
   */
  public static String newModelLabel()
  {
    return "Untitled" + String.valueOf(newModelTagNumber++) + ".vmf";
  }

	public void save()
	{
		// Fills in a default directory and file name when PATH or FILE is unset.
		if (get("PATH") == null)
			set("PATH","C:\\");
		if (get("FILE") == null)
			set("FILE","foo.vmf");
		save(new File((String) get("PATH"),(String) get("FILE")));
	}

  public void save(File f)
  {
	 FileWriter fw = null;
	 try
	 {
		fw = new FileWriter(String.valueOf(f));
		PrintWriter pw = new PrintWriter(fw);
		pw.println("<?xml version = \"1.0\" encoding =\"UTF-8\" standalone = \"no\"?>\r\n" + header);
		// The model's text comes first, then history, then usedontology; loadFile reads three
		// elements to get them back.
		pw.println(this);

      // The SAVE action is added before the history is printed, so the saved history includes this
      // save.
      VModelHistoryAction action = new VModelHistoryAction("SAVE");
      action.set("FILE",String.valueOf(f));
      history.addAction(action);
      
		pw.println(history);
		pw.println(usedontology);
		pw.close();
		fw.close();
	 }
	 catch (java.lang.Exception e)
	 {
		// Any write error is logged, and then the whole program ends with status -1.
		system.debug("MODEL","Error: \n" + e);
		System.exit(-1);
	 }
  }

  /**
   * MAGICNUMBER stores the ID counter so loadFile can restore it. loadFile checks PROGRAM-VERSION
   * to choose between the current and the old-file path.
   */
  public void savePrep()
  {
	 set("MAGICNUMBER",String.valueOf(componentcount));
	 set("PROGRAM-NAME","VModel");
	 set("PROGRAM-VERSION",String.valueOf(version));
	 super.savePrep();
  }
  
}
