package org.sonatype.plexus.rest.xstream;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the REST bridge's XStream converter: each entry of a list as an element of one name,
 * read back as the given type.
 */
public class AliasingListConverter
    implements Converter
{
    private final Class<?> type;

    private final String alias;

    public AliasingListConverter( Class<?> type, String alias )
    {
        this.type = type;
        this.alias = alias;
    }

    @Override
    @SuppressWarnings( "rawtypes" )
    public boolean canConvert( Class clazz )
    {
        return List.class.isAssignableFrom( clazz );
    }

    @Override
    public void marshal( Object source, HierarchicalStreamWriter writer, MarshallingContext context )
    {
        for ( Object item : (List<?>) source )
        {
            writer.startNode( alias );
            context.convertAnother( item );
            writer.endNode();
        }
    }

    @Override
    public Object unmarshal( HierarchicalStreamReader reader, UnmarshallingContext context )
    {
        List<Object> list = new ArrayList<Object>();
        while ( reader.hasMoreChildren() )
        {
            reader.moveDown();
            list.add( context.convertAnother( list, type ) );
            reader.moveUp();
        }
        return list;
    }
}
