/*
 * Construction resolves vmodel.ont through system.utils, loads it as the base ontology and merges
 * it into a fresh working ontology. After that, models are kept in a Vector through add, loadModel
 * and remove. Saving is handed to each model, and new entities get their defaults from the working
 * ontology.
 */
import java.util.Vector;

/**-----------------------------------------------------------------
 *  VModelModeler is the controller for the VModel component so that
 *  instances of models in memory are managed by the VModelModeler.
 *===============================================================*/
public class VModelModeler
{     public interface Delegate
     {
     }

     public VModel system;
     public String baseontologyfile="";
     
     public Vector baseOntology=null;
     public Vector studentOntology=null;
     public Vector describeOntology=null;
     public Vector explainOntology=null;
     public Vector justifyOntology=null;
     public VModelOntology ontology=null;
     public VModelOntology baseontology=null;
     public VModelOntology studentontology=null;
     
     public VModelOntologyEntity currentOntologyEntity=null;
     public int untitledmodelnumber=0;
     
     public Vector models=null;
          
     public VModelModeler(VModel s)
     {	system=s;

	    	// Files
     	baseontologyfile=system.utils.getPath("vmodel.ont");
     		
	    	// Vectors
		baseOntology=new Vector();
		studentOntology=new Vector();
		describeOntology=new Vector();
		explainOntology=new Vector();
		justifyOntology=new Vector();	

	    	// Ontologies
	    	baseontology=(VModelOntology)VModelOntology.loadFile(s,baseontologyfile);
		// setDefaults reads this merged ontology, not baseontology directly.
		ontology=new VModelOntology(s).merge(baseontology);

		// Models
		models=new Vector();
     }
     
	public void add(VModelEntityModel m)
	{	models.addElement(m);	
	}
	
	public VModelEntityModel loadModel(String f)
	{	VModelEntityModel m=null;
		
		// A failed load is reported through debug and gives null. Only a non-null model is added
		// to models, so callers must check the return value.
		try
		{	m=(VModelEntityModel)VModelEntityModel.loadFile(system,f);     		
		}
		catch(Exception e)
		{	system.debug("DEBUG","VModelModeler.loadModel("+f+") problem loading:"+e);
		}
		 
		if(m!=null)
		{	add(m);
		}
		else
		{	system.debug("DEBUG","VModelModeler.loadModel("+f+") model==null");
		}
		
		return m;
	}
		
	public void remove(VModelEntityModel m)
	{	models.removeElement(m);	
	}
     
	public void saveModel(VModelEntityModel d)
	{	d.save();
	}
	
	public void setDefaults(VModelEntity e, String tag)
	{
		// With no working ontology, the entity is left unchanged.
		if(ontology!=null)
		{	ontology.setDefaults(e,tag);
		}
	}
}
